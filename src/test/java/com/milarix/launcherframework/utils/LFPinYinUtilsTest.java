/*
 * Checks the singleton pinyin helper: a Chinese title yields its pinyin and the upper-case first
 * letter it sorts under, a Latin title its own first letter upper-cased, and a title starting with
 * a digit a character that isLetter rejects.
 */
package com.milarix.launcherframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.launcher.sdk10.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class LFPinYinUtilsTest {

    @Test
    public void chineseTitlesSortUnderTheirPinyinLetterAndOthersUnderNone() {
        LFPinYinUtils utils = LFPinYinUtils.getInstance();
        // Spaces and case are ignored so the check holds however the helper joins or capitalises
        // syllables.
        assertEquals("weixin", utils.getPinYin("微信").replace(" ", "").toLowerCase());
        assertEquals('W', utils.getPinYinUpperCaseFirstChar("微信"));
        assertEquals('C', utils.getPinYinUpperCaseFirstChar("camera"));
        assertTrue(LFPinYinUtils.isLetter(utils.getPinYinUpperCaseFirstChar("地图")));
        assertFalse(LFPinYinUtils.isLetter(utils.getPinYinUpperCaseFirstChar("360")));
    }
}
