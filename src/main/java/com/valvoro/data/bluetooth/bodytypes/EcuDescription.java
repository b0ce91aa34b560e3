/*
 * Describes one ECU from an ECU list message. The constructor turns the two part-number byte
 * arrays into strings cut at the first zero byte, and the index checks compare the stored index
 * with fixed values. requiresDealerUpdate starts false and changes only through its setter.
 */
package com.valvoro.data.bluetooth.bodytypes;

import android.util.Log;

public class EcuDescription {
  public int index;
  public int model_year_x_10;
  public String hw_part_number;
  public int hw_part_rev;
  public String fw_part_number;
  public int fw_part_rev;
  public boolean requiresDealerUpdate;
  private static final int MBB_ECU_INDEX = 6;

  public EcuDescription(int index, int modelYearX10, byte[] hwPartNumber, int hwPartRev,
      byte[] fwPartNumber, int fwPartRev) {

    requiresDealerUpdate = false;

    Log.d("ECUS", "Index: " + index);
    this.index = index;
    model_year_x_10 = modelYearX10;
    // Decodes with the platform default charset; bytes from the first 0 onward are dropped.
    hw_part_number = new String(hwPartNumber, 0, findEndOfString(hwPartNumber));
    hw_part_rev = hwPartRev;
    fw_part_number = new String(fwPartNumber, 0, findEndOfString(fwPartNumber));
    fw_part_rev = fwPartRev;

    Log.d("ECUS", "\tModel Year: " + model_year_x_10);
    Log.d("ECUS", "\tHW Part Number: " + hw_part_number);
    Log.d("ECUS", "\tHW Part Rev: " + hw_part_rev);
    Log.d("ECUS", "\tFW Part Number: " + fw_part_number);
    Log.d("ECUS", "\tFW Part Rev: " + fw_part_rev);
  }

  /**
   * Returns the index of the first zero byte, or the full length if there is none: {'A','B',0,'C'}
   * gives 2, so the string is "AB"; an empty array gives an empty string.
   */
  private int findEndOfString(byte[] strBytes) {
    int len = strBytes.length;
    for (int i = 0; i < len; i++) {
      if (strBytes[i] == 0) {
        len = i;
        break;
      }
    }
    return len;
  }

  public boolean hasBms0Index() {
    return index == 8;
  }

  public boolean hasBms1Index() {
    return index == 9;
  }

  public boolean hasMbbIndex() {
    return index == MBB_ECU_INDEX;
  }

  public boolean requiresDealerUpdate() {
    return requiresDealerUpdate;
  }

  public void setRequiresDealerUpdate(boolean requiresDealerUpdate) {
    this.requiresDealerUpdate = requiresDealerUpdate;
  }

  public static int getMbbIndex() {
    return MBB_ECU_INDEX;
  }
}
