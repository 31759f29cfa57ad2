/* Stand-in for the host's interface of the listener that reveals a panel's component. */
package com.tallarix.common.oglml;

public interface IRevealListener {
}
