/*
 * Maps the integer constants of UIPageTransitionType to new UIBarrel transition objects.
 * createPageTransition(int) holds the switch. The index overload looks the type up in an optional
 * array, and both random overloads pick a type and then delegate to the switch. Each call returns
 * a new instance, or null when the type has no case.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.badlogic.gdx.math.MathUtils;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.transitions.UIBarrelAndroidLauncher3;
import com.milarix.uiengine.barrels.transitions.UIBarrelBall;
import com.milarix.uiengine.barrels.transitions.UIBarrelBinaryStar;
import com.milarix.uiengine.barrels.transitions.UIBarrelBounce;
import com.milarix.uiengine.barrels.transitions.UIBarrelBulldoze;
import com.milarix.uiengine.barrels.transitions.UIBarrelChord;
import com.milarix.uiengine.barrels.transitions.UIBarrelClassic;
import com.milarix.uiengine.barrels.transitions.UIBarrelCloth;
import com.milarix.uiengine.barrels.transitions.UIBarrelCloth3D;
import com.milarix.uiengine.barrels.transitions.UIBarrelCross;
import com.milarix.uiengine.barrels.transitions.UIBarrelCrossFade;
import com.milarix.uiengine.barrels.transitions.UIBarrelCrystal;
import com.milarix.uiengine.barrels.transitions.UIBarrelCube;
import com.milarix.uiengine.barrels.transitions.UIBarrelCurve;
import com.milarix.uiengine.barrels.transitions.UIBarrelCylinder;
import com.milarix.uiengine.barrels.transitions.UIBarrelFan;
import com.milarix.uiengine.barrels.transitions.UIBarrelFanlight;
import com.milarix.uiengine.barrels.transitions.UIBarrelFlip;
import com.milarix.uiengine.barrels.transitions.UIBarrelFoldOut3D;
import com.milarix.uiengine.barrels.transitions.UIBarrelFolding;
import com.milarix.uiengine.barrels.transitions.UIBarrelInbox;
import com.milarix.uiengine.barrels.transitions.UIBarrelOutbox;
import com.milarix.uiengine.barrels.transitions.UIBarrelPageTurn;
import com.milarix.uiengine.barrels.transitions.UIBarrelRoll;
import com.milarix.uiengine.barrels.transitions.UIBarrelShutter;
import com.milarix.uiengine.barrels.transitions.UIBarrelSphere3D;
import com.milarix.uiengine.barrels.transitions.UIBarrelStack;
import com.milarix.uiengine.barrels.transitions.UIBarrelTilt;
import com.milarix.uiengine.barrels.transitions.UIBarrelTrapezoid;
import com.milarix.uiengine.barrels.transitions.UIBarrelWave;
import com.milarix.uiengine.barrels.transitions.UIBarrelWheel;

/**
 * 屏幕切换效果工厂
 */
public final class UIPageTransitionFactory {

	/**
	 * 创建屏幕切换效果.
	 * 
	 * @param type 屏幕切换类型
	 * @return 屏幕切换实例
	 */
	public static UIBarrel createPageTransition(int type) {
		// Stays null for any type outside 0..30, including PAGE_TRANSITION_INVALID and
		// PAGE_TRANSITION_RANDOM, so callers get null for those.
		UIBarrel barrel = null;

		// The cases cover each constant from CLASSIC (0) to PAGE_TURN_EFFECT_ANDROIDLAUNCHER3 (30)
		// exactly once, in an order unrelated to their values. A newly added constant needs its
		// own case here. Each case builds a fresh object, and nothing is cached between calls.
		switch (type) {
		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CLASSIC:
			barrel = new UIBarrelClassic();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_FAN:
			barrel = new UIBarrelFan();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_FLIP:
			barrel = new UIBarrelFlip();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CYLINDER:
			barrel = new UIBarrelCylinder();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CUBE:
			barrel = new UIBarrelCube();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_IN_BOX:
			barrel = new UIBarrelInbox();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CROSS:
			barrel = new UIBarrelCross();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_WAVE:
			barrel = new UIBarrelWave();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CROSS_FADE:
			barrel = new UIBarrelCrossFade();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_WHEEL:
			barrel = new UIBarrelWheel();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_STACK:
			barrel = new UIBarrelStack();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_FANLIGHT:
			barrel = new UIBarrelFanlight();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_TILT:
			barrel = new UIBarrelTilt();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_BALL:
			barrel = new UIBarrelBall();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CRYSTAL:
			barrel = new UIBarrelCrystal();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_BULLDOZE:
			barrel = new UIBarrelBulldoze();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CURVE:
			barrel = new UIBarrelCurve();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_OUT_BOX:
			barrel = new UIBarrelOutbox();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_TRAPEZOID:
			barrel = new UIBarrelTrapezoid();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_BOUNCE:
			barrel = new UIBarrelBounce();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_ROLL:
			barrel = new UIBarrelRoll();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_PAGETURN:
			barrel = new UIBarrelPageTurn();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_SHUTTER:
			barrel = new UIBarrelShutter();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_BINARY_STAR:
			barrel = new UIBarrelBinaryStar();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CLOTH:
			barrel = new UIBarrelCloth();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_FOLDING:
			barrel = new UIBarrelFolding();
			break;

		case UIPageTransitionType.PAGE_TRANSITION_TYPE_CHORD:
			barrel = new UIBarrelChord();
			break;

		// The last four cases use the PAGE_TURN_EFFECT prefix but share the same numeric range, 27
		// to 30.
		case UIPageTransitionType.PAGE_TURN_EFFECT_CLOTH3D:
			barrel = new UIBarrelCloth3D();
			break;

		case UIPageTransitionType.PAGE_TURN_EFFECT_SPHERE3D:
			barrel = new UIBarrelSphere3D();
			break;

		case UIPageTransitionType.PAGE_TURN_EFFECT_FOLDOUT3D:
			barrel = new UIBarrelFoldOut3D();
			break;

		case UIPageTransitionType.PAGE_TURN_EFFECT_ANDROIDLAUNCHER3:
			barrel = new UIBarrelAndroidLauncher3();
			break;
		}

		return barrel;
	}

	/**
	 * 根据类型数组以及类型的数组索引创建屏幕切换效果。
	 * 
	 * @param index 屏幕切换类型的数组索引
	 * @param types 屏幕切换类型数组
	 * @return 屏幕切换实例
	 */
	public static UIBarrel createPageTransition(int index, int[] types) {
		// With a null array, index is used as the type itself. Otherwise it selects an entry:
		// index 1 in {7, 16} gives type 16, a UIBarrelCrossFade. An index outside the array throws
		// ArrayIndexOutOfBoundsException.
		int type = index;
		if (types != null) {
			type = types[index];
		}

		return createPageTransition(type);
	}

	/**
	 * 创建随机屏幕切换效果。
	 * 
	 * @param is3D 是否3D
	 * @param flags 可选标志位
	 * @return 屏幕切换实例
	 */
	public static UIBarrel createRandomPageTransition(boolean is3D, int flags) {
		int random = 0;

		// Both branches draw a uniform integer from 0 to 30 inclusive, since MathUtils.random(int,
		// int) includes both bounds. Every type in the switch can therefore come out, and flags is
		// not read.
		if (is3D) {
			random = MathUtils.random(UIPageTransitionType.PAGE_TRANSITION_TYPE_CLASSIC,
				UIPageTransitionType.PAGE_TURN_EFFECT_ANDROIDLAUNCHER3);
		} else {
			random = MathUtils.random(UIPageTransitionType.PAGE_TRANSITION_TYPE_CLASSIC,
				UIPageTransitionType.PAGE_TURN_EFFECT_ANDROIDLAUNCHER3);
		}

		// Every value that can be drawn has a case, so this call returns a non-null transition.
		return createPageTransition(random);
	}

	/**
	 * 创建随机屏幕切换效果。
	 * 
	 * @param is3D 是否3D
	 * @param types 屏幕切换类型
	 * @param flags 可选标志位
	 * @return 屏幕切换实例
	 */
	public static UIBarrel createRandomPageTransition(boolean is3D, int[] types, int flags) {
		UIBarrel barrel = null;

		if (types != null) {
			// MathUtils.random(int) includes its bound, so length - 1 yields an index from 0 to
			// the last element. The chosen entry may still be a type with no case, which yields
			// null.
			int random = MathUtils.random(types.length - 1);
			barrel = createPageTransition(types[random]);
		} else {
			// With no array, is3D and flags are passed on to the other overload.
			barrel = createRandomPageTransition(is3D, flags);
		}

		return barrel;
	}

}
