// Stand-in for the Nend mediation adapter, which no registry here serves: it only names the
// network whose extras a request carries.
package com.google.ads.mediation.nend;

public class NendAdapter {
	public enum InterstitialType {
		TYPE_VIDEO
	}
}
