/* Stand-in for the host's interface of a factory of global OGScript objects. */
package com.tallarix.common.oglml.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;

public interface IOGScriptObjectFactory {

	Object getGlobalScriptTemplates(String elementName, IStyledElementContext context);

	Object createGlobalObject(String elementName, IStyledElementContext context);
}
