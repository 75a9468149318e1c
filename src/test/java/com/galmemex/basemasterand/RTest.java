/*
 * Packages the manifest and resources with aapt, then checks that each field of every nested R
 * class appears in the generated R.java and that the packaged APK reports BuildConfig's id and
 * versions.
 */
package com.galmemex.basemasterand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class RTest {
  /**
   * Merges stderr into stdout so one read captures all output, which becomes the failure message
   * if the exit code is not zero.
   */
  private static String run(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(output, 0, process.waitFor());
    return output;
  }

  @Test
  public void resourcesMatchRAndBuildConfig() throws Exception {
    run("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", "target", "-F", "target/app.apk");
    String generated = Files.readString(Path.of("target/R.java"));
    for (var type : R.class.getDeclaredClasses()) {
      for (var field : type.getDeclaredFields()) {
        // The leading space and trailing equals sign stop a field name from matching inside a
        // longer name.
        assertTrue("missing " + type.getSimpleName() + "." + field.getName(),
            generated.contains(" " + field.getName() + "="));
      }
    }
    assertTrue(run("aapt", "dump", "badging", "target/app.apk").contains("name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }
}
