/*
 * Base table model that follows whichever NKSystem sits under ActiveConfig in the "nk-router"
 * scope. A scope listener calls init on each ActiveConfig change; init moves the status listener
 * from the old system to the new one and fires a structure change so counts are re-read. Status
 * events from the system become cell updates through statusChanged, which subclasses may replace.
 * The model registers itself with the context for cleanup, and close removes both listeners.
 */
package com.tallarix.nk.rice.oglml.elementfactories.tables;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.common.util.ISimpleContext;
import com.tallarix.nk.vcp.NKStatusChangeEvent;
import com.tallarix.nk.vcp.NKStatusChangeListener;
import com.tallarix.nk.vcp.NKSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;

public abstract class AbstractLevelStatusModel extends AbstractTableModel
		implements IMustBeClosed, ILevelStatusModel {
	private static final long serialVersionUID = -1520470257136657470L;
	protected NKSystem system;
	private Element element;
	private ISimpleContext ctx;

	private PropertyChangeListener propListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			init();
		}
	};

	public AbstractLevelStatusModel(Element element, IStyledElementContext ctx) {
		IPropertyMap<String, Object> routerScope = ctx.getNamedScope("nk-router");
		this.element = element;
		this.ctx = ctx;
		routerScope.addPropertyChangeListener("ActiveConfig", this.propListener);
		ctx.addElementToCleanUp(this);
		// init runs here, inside the superclass constructor, before any subclass field is
		// assigned. statusListener is already set because field initializers run before the
		// constructor body.
		init();
	}

	public void init() {
		if (system != null) {
			system.removeStatusChangeListener(this.statusListener);
			this.system = null;
		}
		IPropertyMap<String, Object> routerScope = ctx.getNamedScope("nk-router");
		// The scope value must be an NKSystem or null; null leaves the model with no system.
		system = (NKSystem) routerScope.get("ActiveConfig");
		if (this.system != null) {
			this.system.addStatusChangeListener(this.statusListener);
		}
		fireTableStructureChanged();
	}

	public boolean isMe(int nkAddress) {
		if (this.system != null && nkAddress == this.system.getSettings().getNkAddress()) {
			return true;
		} else {
			return false;
		}
	}

	private NKStatusChangeListener statusListener = new NKStatusChangeListener() {
		public void nkStatusChanged(NKStatusChangeEvent ev) {
			statusChanged(ev);
		}
	};

	/**
	 * A row whose output matches the changed output gets an update for each level whose bit is in
	 * the mask. If getLev(col) is 3, the bit is 8, and a hit updates column col + 1, since column
	 * 0 holds the output name.
	 */
	protected void statusChanged(NKStatusChangeEvent ev) {
		for (int row = 0; row < getRowCount(); ++row) {
			if (system.getOut(row) == ev.getChangedOutput()) {
				long level = ev.getChangedLevels();
				level &= 0x00000000FFFFFFFFL; // make sure its unsigned
				for (int col = 0; col < system.getSettings().getNumLevels(); ++col) {
					long columnLevel = (1L << system.getLev(col));
					if ((columnLevel & level) != 0L) {
						fireTableCellUpdated(row, col + 1);
					}
				}
			}
		}
	}

	public void close() {
		if (this.system != null) {
			this.system.removeStatusChangeListener(this.statusListener);
		}
		IPropertyMap<String, Object> routerScope = ctx.getNamedScope("nk-router");
		routerScope.removePropertyChangeListener("ActiveConfig", this.propListener);
	}
}
