/*
 * Checks under Robolectric that both serial-number lookups in DeviceInfo return the value set for
 * the ro.serialno system property.
 */
package com.raltevio.union.ads.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
  @Test
  public void serialNumberIsReadFromSystemProperties() {
    // The override sets the property only in Robolectric's shadow, before either getter runs.
    ShadowSystemProperties.override("ro.serialno", "R58N12ABCDE");
    assertEquals("R58N12ABCDE", DeviceInfo.getSerialNumber());
    assertEquals("R58N12ABCDE", DeviceInfo.getSerialNumberFallback());
  }
}
