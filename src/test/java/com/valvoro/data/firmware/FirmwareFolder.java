package com.valvoro.data.firmware;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import host.Host;
import stubs.firmware.FirmwareServer;

/**
 * Test helper: the firmware server stand-in serving a copy of its sample folder (build 1042: MBB
 * revision 46, BMS revision 31, a bin file for each boot bank), with the app's server setting
 * pointed at it.
 */
public final class FirmwareFolder {
    private static final File SAMPLE = new File("stubs/java/stubs/firmware/sample/builds/1042");
    public final File root;
    public final FirmwareServer server;

    public FirmwareFolder() throws Exception {
        root = Files.createTempDirectory("firmware").toFile();
        File build = new File(root, "builds/1042");
        build.mkdirs();
        for (File file : SAMPLE.listFiles()) {
            Files.copy(file.toPath(), new File(build, file.getName()).toPath());
        }
        server = new FirmwareServer(root);
        server.start();
        Host.setPreferences(FirmwareUpdateManager.PREF_FIRMWARE_SERVER_URL + "=" + server.getBaseUrl());
    }

    public static byte[] bin(String name) throws Exception {
        return Files.readAllBytes(new File(SAMPLE, name).toPath());
    }

    public static byte[] shaBytes(String name) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(bin(name));
    }

    /** The build package as a finished download leaves it on the phone. */
    public Fup installed(Context context) throws Exception {
        for (File file : new File(root, "builds/1042").listFiles()) {
            Files.copy(file.toPath(), new File(Fup.getLocalBaseBuildDirectory(context, "1042"), file.getName()).toPath());
        }
        return new ObjectMapper().readValue(new File(Fup.getBuildPackageInfoFileLocation(context, "1042")), Fup.class);
    }

    /** The report parts the server received. */
    public File[] reports() {
        File[] files = new File(root, "reports").listFiles();
        return files != null ? files : new File[0];
    }

    public void stop() {
        server.stop();
    }
}
