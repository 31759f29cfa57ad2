/* Stand-in for the host's interface of the container a panel is loaded into. */
package com.tallarix.common.oglml;

public interface IReloadableContainer {
}
