package com.milarix.uiengine.widgets.celllayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.milarix.uiengine.nodes.UIStage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import device.DeviceGl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UICellLayoutTest {

    @Before
    public void setUp() {
        // Loads libgdx's native libraries before any test builds engine objects.
        GdxNativesLoader.load();
        // The application reports Android and hands out a preferences proxy, so every preference
        // read returns its default.
        Gdx.app = host(Application.class, "getType", Application.ApplicationType.Android, "getPreferences",
                host(Preferences.class));
        Gdx.graphics = host(Graphics.class, "getWidth", Device.WIDTH, "getHeight", Device.HEIGHT, "getBackBufferWidth",
                Device.WIDTH, "getBackBufferHeight", Device.HEIGHT);
        Gdx.input = host(Input.class);
        android.app.Application application = RuntimeEnvironment.getApplication();
        // Engine files are read from the Robolectric application's assets.
        Gdx.files = new DefaultAndroidFiles(application.getAssets(), application, true);
        Gdx.gl = Gdx.gl20 = DeviceGl.gl20();
    }

    @After
    public void tearDown() {
        // The engine's stage outlives a test; it goes before the host it was made with.
        UIStage.destroyInstance();
        Gdx.app = null;
        Gdx.graphics = null;
        Gdx.input = null;
        Gdx.files = null;
        Gdx.gl = Gdx.gl20 = null;
    }

    /** A 4 x 3 grid of 100-pixel cells, 10-pixel gaps, 20-pixel padding, as a page of the desktop. */
    private static UICellLayout layout() {
        // 470 = 20 + 4 x 100 + 3 x 10 + 20 and 360 = 20 + 3 x 100 + 2 x 10 + 20, so the grid fills
        // the layout exactly and cells repeat every 110 pixels.
        return new UICellLayout(470, 360, 20, 20, 20, 20, 4, 3, 100, 100, 10, 10, 10, 10);
    }

    private static UICellView add(UICellLayout layout, int cellX, int cellY, int spanX, int spanY) {
        UICellView view = new UICellView();
        view.setLayoutParams(cellX, cellY, spanX, spanY);
        // Every add must report success, so a rejected placement fails the test at the call site.
        assertTrue(layout.addViewToCellLayout(view, -1, "item", true));
        return view;
    }

    @Test
    public void itemsLandInTheirCellsAndAFullLayoutHasNoVacancy() {
        UICellLayout layout = layout();
        UICellView single = add(layout, 1, 0, 1, 1);
        UICellView tall = add(layout, 3, 1, 1, 2);

        assertSame(single, layout.getChildAt(1, 0));
        // The 1 x 2 item placed at (3, 1) also answers for (3, 2), the second cell of its span.
        assertSame(tall, layout.getChildAt(3, 2));
        assertNull(layout.getChildAt(0, 0));
        assertTrue(layout.isOccupied(3, 1) && layout.isOccupied(3, 2));
        // Centred in its cell: (1 * 110 + 50, 0 * 110 + 50) in the container.
        assertEquals(160f, single.getX(), 0f);
        assertEquals(50f, single.getY(), 0f);
        int[] cell = new int[2];
        // This is the centre of cell (3, 2) in layout coordinates: 20 + 330 + 50 = 400 and 20 +
        // 220 + 50 = 290.
        layout.pointToCellExact(20 + 3 * 110 + 50, 20 + 2 * 110 + 50, cell);
        assertArrayEquals(new int[] { 3, 2 }, cell);

        // The first vacancy in reading order is the top-left cell.
        assertTrue(layout.findCellForSpan(cell, 1, 1));
        // Rows count upward, so row 2 is the top row. (1, 0), (3, 1) and (3, 2) are taken, and the
        // search reaches (0, 2) first.
        assertArrayEquals(new int[] { 0, 2 }, cell);
        // Fills each cell that is still free with a 1 x 1 item, leaving no vacancy.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                if (!layout.isOccupied(x, y)) {
                    add(layout, x, y, 1, 1);
                }
            }
        }
        // With every cell taken, the span search fails and the nearest-vacancy search answers (-1,
        // -1).
        assertFalse(layout.findCellForSpan(cell, 1, 1));
        assertArrayEquals(new int[] { -1, -1 }, layout.findNearestVacantArea(100, 100, 1, 1, cell));
    }

    @Test
    public void aLayoutWiderThanItsGridCentresTheGrid() {
        // An open folder sizes its layout with one gap per column, a gap wider than the grid.
        UICellLayout layout = new UICellLayout(480, 360, 20, 20, 20, 20, 4, 3, 100, 100, 10, 10, 10, 10);
        int[] point = new int[2];
        layout.cellToPoint(0, 0, point);
        assertEquals(25, point[0]);
        // The shift is applied to the container itself, not only to the computed cell point.
        assertEquals(25f, layout.getContainer().getX(), 0f);
        // x = 25 + 330 + 50 = 405 falls in column 3, and y = 20 + 50 = 70 falls in row 0.
        layout.pointToCellExact(25 + 3 * 110 + 50, 70, point);
        assertArrayEquals(new int[] { 3, 0 }, point);
    }

    @Test
    public void dropOverAnOccupiedCellFindsTheNearestVacancyAndRevertRestores() {
        UICellLayout layout = layout();
        UICellView a = add(layout, 0, 0, 1, 1);
        UICellView b = add(layout, 1, 0, 1, 1);
        int[] centre = new int[2];
        layout.regionToCenterPoint(0, 0, 1, 1, centre);

        int[] target = new int[2];
        // The drop spot nearest a's centre is a's own cell, so the call answers true and target
        // holds (0, 0).
        assertTrue(layout.isNearestDropLocationOccupied(centre[0], centre[1], 1, 1, null, target));
        assertArrayEquals(new int[] { 0, 0 }, target);
        // The vacant cell nearest (0, 0) is the one above it.
        assertArrayEquals(new int[] { 0, 1 }, layout.findNearestVacantArea(centre[0], centre[1], 1, 1, new int[2]));

        // Dragging over (0, 0) moves its item aside for now.
        int[] span = new int[2];
        // With mode 0 the area at (0, 0) is made only in temporary coordinates: a's temporary cell
        // becomes (0, 1) while its real mCellY stays 0, and b keeps (1, 0).
        assertArrayEquals(new int[] { 0, 0 }, layout.createArea(centre[0], centre[1], 1, 1, 1, 1, null, target, span, 0));
        assertArrayEquals(new int[] { 1, 1 }, span);
        assertEquals(0, a.mTmpCellX);
        assertEquals(1, a.mTmpCellY);
        assertEquals(1, b.mTmpCellX);
        assertEquals(0, b.mTmpCellY);
        assertEquals(0, a.mCellY);

        // Reverting copies the real cells back into the temporary ones, clears mUseTmpCoords,
        // returns a to y 50 and frees (0, 1) again.
        layout.revertTempState();
        assertEquals(0, a.mTmpCellY);
        assertFalse(a.mUseTmpCoords);
        assertEquals(50f, a.getY(), 0f);
        assertSame(a, layout.getChildAt(0, 0));
        assertFalse(layout.isOccupied(0, 1));
    }

    @Test
    public void aDropCommitsTheReorderAndReportsTheMovedItem() {
        UICellLayout layout = layout();
        UICellView a = add(layout, 0, 0, 1, 1);
        add(layout, 1, 0, 1, 1);
        final List<int[]> moves = new ArrayList<int[]>();
        // Records each reported move as {oldX, oldY, newX, newY}.
        layout.setItemLocationChangedListener(new UICellItemLocationChangedListener() {
            @Override
            public void onItemLocationChanged(UICellView cellView, int oldX, int oldY, int newX, int newY) {
                moves.add(new int[] { oldX, oldY, newX, newY });
            }
        });
        int[] centre = new int[2];
        layout.regionToCenterPoint(0, 0, 1, 1, centre);

        // Mode 1 commits the same push: a's real cell changes to (0, 1) and the listener hears of
        // it exactly once.
        layout.createArea(centre[0], centre[1], 1, 1, 1, 1, null, new int[2], new int[2], 1);

        assertEquals(1, a.mCellY);
        assertEquals(1, moves.size());
        assertArrayEquals(new int[] { 0, 0, 0, 1 }, moves.get(0));
        // The dropped item's cell is held for it, and the moved item's new cell is taken.
        assertTrue(layout.isOccupied(0, 0));
        assertTrue(layout.isOccupied(0, 1));
        assertSame(a, layout.getChildAt(0, 1));
    }

    /** The host's object answering the named methods with the given values, others with nothing. */
    private static <T> T host(Class<T> type, Object... answers) {
        // Name and value pairs are checked first, and the first matching method name wins whatever
        // the arguments are. hashCode and equals go by identity, and any other method gets a zero
        // of its primitive return type, or null.
        return type.cast(Proxy.newProxyInstance(UICellLayoutTest.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    for (int i = 0; i < answers.length; i += 2) {
                        if (answers[i].equals(method.getName())) return answers[i + 1];
                    }
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: break;
                    }
                    // A proxy that returns null for a primitive return type fails on unboxing, so
                    // each primitive that the engine reads here gets its zero.
                    Class<?> r = method.getReturnType();
                    // A preference read gives its default.
                    if (r == boolean.class) return args != null && args.length == 2 && args[1] instanceof Boolean ? args[1] : false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    if (r == long.class) return 0L;
                    return null;
                }));
    }
}
