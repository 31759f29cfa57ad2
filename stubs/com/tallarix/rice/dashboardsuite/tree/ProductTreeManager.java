/* Stand-in for the host's product tree manager, which the host registers as an OSGi service. */
package com.tallarix.rice.dashboardsuite.tree;

public class ProductTreeManager {
}
