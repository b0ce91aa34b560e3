/*
 * Collects the ECU descriptions of one ECU list message: the constructor stores the announced
 * count and addEcu appends each description in call order.
 */
package com.valvoro.data.bluetooth.bodytypes;

import android.util.Log;

import java.util.ArrayList;

public class Ecus extends BaseBody {
  public int num_of_ecus;

  private ArrayList<EcuDescription> ecus = new ArrayList<EcuDescription>();

  public Ecus(int numEcus) {
    num_of_ecus = numEcus;
    Log.d("ECUS", "Ctor: " + num_of_ecus);
  }

  public void addEcu(EcuDescription ecuDescription) {
    Log.d("ECUS", "addEcu called");
    Log.d("ECUS", "ecu description index = " + ecuDescription.index);
    ecus.add(ecuDescription);
  }

  /**
   * Null at or above the announced count; otherwise reads the list, so that entry must already
   * have been added.
   */
  public EcuDescription getEcuDescription(int index) {
    if ((ecus != null) && (index < num_of_ecus)) {
      return ecus.get(index);
    }
    return null;
  }

  public int getNumberOfEcus() {
    return num_of_ecus;
  }

  @Override
  public PacketBodyType getPacketBodyType() {
    return PacketBodyType.ECUS;
  }
}
