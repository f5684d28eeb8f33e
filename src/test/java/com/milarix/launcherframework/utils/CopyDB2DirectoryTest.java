package com.milarix.launcherframework.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CopyDB2DirectoryTest {

    @Test
    public void theDefaultDatabaseThatCouldNotBeCopiedOnFirstRunIsNotTakenAsInstalled() {
        // Before Android 7 (the launcher runs from Android 4), getDatabasePath does not make the
        // databases folder; a fresh install has none until a database is first opened.
        Context firstRun = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return new File(new File(getApplicationInfo().dataDir, "databases"), name);
            }
        };
        File databases = firstRun.getDatabasePath("launcher.db").getParentFile();
        databases.delete();
        assertFalse(databases.exists());

        assertThrows(IOException.class, () -> CopyDB2Directory.copyRawDBFile(firstRun));
    }
}
