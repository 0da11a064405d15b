// Stand-in for the AdColony mediation adapter, which no registry here serves: it only names the
// network whose extras a request carries.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
