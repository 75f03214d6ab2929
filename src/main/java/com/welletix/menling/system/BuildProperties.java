/*
 * Reads the system partition's build.prop into Properties once, in create, and answers lookups
 * from that copy. getValue returns null for an absent key, and create throws IOException if the
 * file can't be read.
 */
package com.welletix.menling.system;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuildProperties {

  private final Properties properties;

  private BuildProperties() throws IOException {
    properties = new Properties();
    File f = new File(Environment.getRootDirectory(), "build.prop");
    try (FileInputStream inp = new FileInputStream(f)) {
      properties.load(inp);
    }
  }

  public final String getValue(String propertyKey) {
    return properties.getProperty(propertyKey, null);
  }

  public static BuildProperties create() throws IOException {
     return new BuildProperties();
  }

}
