/*
 * Drives the live launcher through SceneTestBase to check the desktop's weather effect from end to
 * end. The weather widget is added from the widget drawer, its city is changed through the city
 * grid, and the desktop settings activity switches the effect off and on. The current effect is
 * read from the scene's WeatherLayer by reflection. Whether it is drawn is judged by the node
 * named WeatherBgLayer. Each step goes through await, which waits for the scene to reach the
 * expected state rather than counting frames. One test puts an edited copy of the rainy config
 * ahead of the launcher's own files.
 */
package com.milarix.launcherframework.weathertheme;

import android.app.Activity;
import android.content.Intent;

import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.views.SceneTestBase;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTab;
import com.milarix.lqwidget.weather.LocationGridView;
import com.milarix.lqwidget.weather.WeatherHSLQWidgetView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

import lf.launcher.R;

/**
 * The desktop's nature effect: by default it follows the weather that the weather widget reports
 * for its city, and the desktop settings' nature-effect row hides and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NatureEffectSceneTest extends SceneTestBase {

    /**
     * A new folder for each test, removed after it, which holds the edited rainy config.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns null until the scene has a weather layer. The private weatherEffect field is read
     * reflectively, and a failed lookup becomes an AssertionError that fails the test.
     */
    private static BaseWeatherLayer effect() {
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        WeatherLayer layer = scene.getWeatherControl2();
        if (layer == null) return null;
        try {
            Field effect = WeatherLayer.class.getDeclaredField("weatherEffect");
            effect.setAccessible(true);
            return (BaseWeatherLayer) effect.get(layer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the effect's back layer (its clouds, sun rays...) is drawn. */
    private static boolean effectShown() {
        // Only the first node named WeatherBgLayer is checked, and the result is false when there
        // is none.
        for (UINode node : find(UINode.class)) {
            if ("WeatherBgLayer".equals(node.getName())) return shown(node);
        }
        return false;
    }

    /** The shown text label in the node that reads the text. */
    private static UITextLabelTTF label(UINode in, String text) {
        // Labels that are not shown are skipped, so a hidden label with the same text is never the
        // one tapped.
        for (UITextLabelTTF label : findIn(in, UITextLabelTTF.class)) {
            if (text.equals(label.getString()) && shown(label)) return label;
        }
        return null;
    }

    private void tapLabel(UINode in, String text) {
        float[] at = centre(label(in, text));
        device.tap(at[0], at[1]);
    }

    private void toggleNatureEffectInTheSettings() {
        // Each call starts the settings activity anew, clicks the nature-effect row once and
        // presses back, so two calls bring the setting back to where it was.
        Activity settings = device.start(new Intent(app(), MIDesktopSettingActivity.class));
        settings.findViewById(R.id.live_settings_weather_effect).performClick();
        device.key("back");
    }

    /** Puts the weather widget on the desktop; with no city chosen it reports cloudy London. */
    private void addWeatherWidget() throws InterruptedException {
        // the calculator is classified, which lays out the desktop's folders and its weather layer
        startHome("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
        LiveMainScene scene = (LiveMainScene) UIStage.getInstance().getRunningScene();
        await("the desktop's weather layer", () -> scene.getWeatherControl2() != null);

        // The drawer must list the Weather cell before its centre is tapped. Back is pressed once
        // the widget is on the desktop.
        HalfDrawerTab drawer = openWidgetDrawer(scene);
        await("Weather widget listed", () -> widgetCell(drawer, "Weather") != null);
        float[] at = centre(widgetCell(drawer, "Weather"));
        device.tap(at[0], at[1]);
        await("a weather widget on the desktop", () -> !find(WeatherHSLQWidgetView.class).isEmpty());
        device.key("back");
        // Both the cloudy effect and its drawn back layer are awaited, so every test starts from a
        // visible cloudy effect.
        await("clouds on the desktop", () -> effect() instanceof CloudyWeatherLayer);
        await("the clouds drawn", NatureEffectSceneTest::effectShown);
    }

    /** The widget's city opens its city grid, where another city is chosen. */
    private void chooseCity(String from, String to) throws InterruptedException {
        // The from label is the widget's current city, and tapping it opens the grid. The target
        // city must be a shown label in the grid before it is tapped.
        tapLabel(find(WeatherHSLQWidgetView.class).get(0), from);
        await("the city grid", () -> !find(LocationGridView.class).isEmpty()
                && label(find(LocationGridView.class).get(0), to) != null);
        tapLabel(find(LocationGridView.class).get(0), to);
        // Waits for the grid to close and for the widget to show the new city, so the effect
        // checks that follow come after the city change.
        await("the city grid closed", () -> find(LocationGridView.class).isEmpty());
        await("the widget's city is " + to, () -> label(find(WeatherHSLQWidgetView.class).get(0), to) != null);
    }

    @Test
    public void theEffectFollowsTheWeatherOfTheWidgetsCityAndTheSettingsSwitchHidesIt() throws Exception {
        addWeatherWidget();

        // Paris is sunny
        chooseCity("London", "Paris");
        await("sun on the desktop", () -> effect() instanceof SunnyWeatherEffect);

        toggleNatureEffectInTheSettings();
        await("the effect hidden", () -> !effectShown());
        toggleNatureEffectInTheSettings();
        await("the effect shown again", NatureEffectSceneTest::effectShown);
    }

    @Test
    public void tokyosRainIsShownInPlaceOfTheClouds() throws Exception {
        addWeatherWidget();
        chooseCity("London", "Tokyo");
        await("rain on the desktop", () -> effect() instanceof RainyEffect);
        await("the rain drawn", NatureEffectSceneTest::effectShown);
        // Counts the nodes named WeatherBgLayer. The rain must replace the clouds' back layer
        // rather than be added beside it, so exactly one may remain.
        long backLayers = find(UINode.class).stream().filter(n -> "WeatherBgLayer".equals(n.getName())).count();
        assertEquals("the effect's back layers", 1, backLayers);
    }

    @Test
    public void rainWhoseConfigNamesAFrameMissingFromTheAtlasIsShownWithTheFramesFound() throws Exception {
        addWeatherWidget();
        // the rainy config as shipped, but its first splash frame names no region of rainy.atlas;
        // its folder is searched before the launcher's own
        String name = "lqwidget/weather/weather_rainy.xml";
        UIFileUtils files = UIFileUtils.getInstance();
        // The shipped config is read through the engine's own file lookup and edited as text.
        String config = files.getFile(name).readString().replace("res=\"splash0\"", "res=\"splash9\"");
        // The copy goes under the first resolution folder of the search order, the same relative
        // place as the shipped file. With the temporary root first among the search paths, it is
        // found before the shipped file. clearCachedEntry drops any version read earlier.
        File xml = new File(folder.getRoot(), files.getSearchResolutionsOrder().get(0) + name);
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), config.getBytes(StandardCharsets.UTF_8));
        files.getSearchPaths().add(0, folder.getRoot().getAbsolutePath() + "/");
        files.clearCachedEntry(name);

        chooseCity("London", "Tokyo");
        await("rain on the desktop", () -> effect() instanceof RainyEffect);
        // The test passes as long as the rain is drawn with the frames that do resolve, rather
        // than failing outright.
        await("the rain drawn", NatureEffectSceneTest::effectShown);
    }

    @Test
    public void switchingTheEffectOnShowsTheWeatherChosenWhileItWasOff() throws Exception {
        addWeatherWidget();
        // The effect is switched off before the city changes, so the sunny effect is chosen while
        // hidden and must appear once the effect is switched back on.
        toggleNatureEffectInTheSettings();
        await("the effect hidden", () -> !effectShown());
        chooseCity("London", "Paris");
        await("sun on the desktop", () -> effect() instanceof SunnyWeatherEffect);
        toggleNatureEffectInTheSettings();
        await("the sun shown", NatureEffectSceneTest::effectShown);
    }
}
