/*
 * Turns an integer setting into a new easing interpolator from the UI engine. Codes 0 to 34 each
 * pick one curve type, and any other value falls back to the quint-out curve that code 31 also
 * selects. Every call builds a fresh object, so no instance is shared between callers.
 */
package com.milarix.launcher.oldgdx.help;

import com.milarix.uiengine.interpolator.UIAccelerateDecelerateInterpolator;
import com.milarix.uiengine.interpolator.UIAccelerateInterpolator;
import com.milarix.uiengine.interpolator.UIBackInInterpolator;
import com.milarix.uiengine.interpolator.UIBackInOutInterpolator;
import com.milarix.uiengine.interpolator.UIBackOutInterpolator;
import com.milarix.uiengine.interpolator.UIBounceInInterpolator;
import com.milarix.uiengine.interpolator.UIBounceInOutInterpolator;
import com.milarix.uiengine.interpolator.UIBounceInterpolator;
import com.milarix.uiengine.interpolator.UIBounceOutInterpolator;
import com.milarix.uiengine.interpolator.UICircInInterpolator;
import com.milarix.uiengine.interpolator.UICircInOutInterpolator;
import com.milarix.uiengine.interpolator.UICircOutInterpolator;
import com.milarix.uiengine.interpolator.UICubicInInterpolator;
import com.milarix.uiengine.interpolator.UICubicInOutInterpolator;
import com.milarix.uiengine.interpolator.UICubicOutInterpolator;
import com.milarix.uiengine.interpolator.UIDecelerateInterpolator;
import com.milarix.uiengine.interpolator.UIElasticInInterpolator;
import com.milarix.uiengine.interpolator.UIElasticInOutInterpolator;
import com.milarix.uiengine.interpolator.UIElasticOutInterpolator;
import com.milarix.uiengine.interpolator.UIExpoInInterpolator;
import com.milarix.uiengine.interpolator.UIExpoInOutInterpolator;
import com.milarix.uiengine.interpolator.UIExpoOutInterpolator;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UILinearInterpolator;
import com.milarix.uiengine.interpolator.UIQuadInInterpolator;
import com.milarix.uiengine.interpolator.UIQuadInOutInterpolator;
import com.milarix.uiengine.interpolator.UIQuadOutInterpolator;
import com.milarix.uiengine.interpolator.UIQuartInInterpolator;
import com.milarix.uiengine.interpolator.UIQuartInOutInterpolator;
import com.milarix.uiengine.interpolator.UIQuartOutInterpolator;
import com.milarix.uiengine.interpolator.UIQuintInInterpolator;
import com.milarix.uiengine.interpolator.UIQuintInOutInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.interpolator.UISineInInterpolator;
import com.milarix.uiengine.interpolator.UISineInOutInterpolator;
import com.milarix.uiengine.interpolator.UISineOutInterpolator;

public class InterpolatorFactory {

	/**
	 * The result comes straight from the switch. For example, 5 gives a back-out curve with
	 * tension 2.0, 22 gives a linear one, and both -1 and 35 reach the default and give the same
	 * type as 31. It never returns null.
	 */
	public static UIInterpolator createInterpolator(int settingFlag) {
		// This null is always replaced, because every case and the default assign a value before
		// breaking.
		UIInterpolator mInterpolator = null;
		switch (settingFlag) {
		// The case numbers are the only link between a setting and its curve, so renumbering or
		// reordering cases changes what every caller passing a given number receives.
		case 0:
			mInterpolator = new UIAccelerateDecelerateInterpolator();
			break;
		case 1:
			mInterpolator = new UIAccelerateInterpolator();
			break;
		case 2:
			mInterpolator = new UIDecelerateInterpolator();
			break;
		case 3:
			mInterpolator = new UIBackInInterpolator();
			break;
		case 4:
			mInterpolator = new UIBackInOutInterpolator();
			break;
		case 5:
			// Only this branch is tuned after construction. The cast is needed because
			// mInterpolator is typed as the base UIInterpolator, which the call below cannot
			// reach. Every other branch keeps its constructor defaults.
			mInterpolator = new UIBackOutInterpolator();
			((UIBackOutInterpolator) mInterpolator).setTension(2.0f);
			break;
		case 6:
			mInterpolator = new UIBounceInInterpolator();
			break;
		case 7:
			mInterpolator = new UIBounceInOutInterpolator();
			break;
		case 8:
			mInterpolator = new UIBounceInterpolator();
			break;
		case 9:
			mInterpolator = new UIBounceOutInterpolator();
			break;
		case 10:
			mInterpolator = new UICircInInterpolator();
			break;
		case 11:
			mInterpolator = new UICircInOutInterpolator();
			break;
		case 12:
			mInterpolator = new UICircOutInterpolator();
			break;
		case 13:
			mInterpolator = new UICubicInInterpolator();
			break;
		case 14:
			mInterpolator = new UICubicInOutInterpolator();
			break;
		case 15:
			mInterpolator = new UICubicOutInterpolator();
			break;
		case 16:
			mInterpolator = new UIElasticInInterpolator();
			break;
		case 17:
			mInterpolator = new UIElasticInOutInterpolator();
			break;
		case 18:
			mInterpolator = new UIElasticOutInterpolator();
			break;
		case 19:
			mInterpolator = new UIExpoInInterpolator();
			break;
		case 20:
			mInterpolator = new UIExpoInOutInterpolator();
			break;
		case 21:
			mInterpolator = new UIExpoOutInterpolator();
			break;
		case 22:
			mInterpolator = new UILinearInterpolator();
			break;
		case 23:
			mInterpolator = new UIQuadInInterpolator();
			break;
		case 24:
			mInterpolator = new UIQuadInOutInterpolator();
			break;
		case 25:
			mInterpolator = new UIQuadOutInterpolator();
			break;
		case 26:
			mInterpolator = new UIQuartInInterpolator();
			break;
		case 27:
			mInterpolator = new UIQuartInOutInterpolator();
			break;
		case 28:
			mInterpolator = new UIQuartOutInterpolator();
			break;
		case 29:
			mInterpolator = new UIQuintInInterpolator();
			break;
		case 30:
			mInterpolator = new UIQuintInOutInterpolator();
			break;
		case 31:
			mInterpolator = new UIQuintOutInterpolator();
			break;
		case 32:
			mInterpolator = new UISineInInterpolator();
			break;
		case 33:
			mInterpolator = new UISineInOutInterpolator();
			break;
		case 34:
			mInterpolator = new UISineOutInterpolator();
			break;
		// Out-of-range codes, negatives included, are not rejected; they quietly map to quint-out,
		// the same as case 31.
		default:
			mInterpolator = new UIQuintOutInterpolator();
			break;
		}
		return mInterpolator;
	}
}
