package com.valvoro.utility

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Subclasses set filePaths and zipPath before calling zipFiles().
 */
open class ZipArchiver {
    protected var filePaths: Array<String> = arrayOf()
    /**
     * This will represent the full path where the zip file needs to be created
     */
    protected var zipPath: String = ""

    companion object {
        private const val BUFFER_SIZE = 2048
    }


    fun zipFiles() {
        try {
            // create the output stream to zip file result
            val dest = FileOutputStream(zipPath)
            ZipOutputStream(BufferedOutputStream(dest)).use { out ->

                // buffer used to copy each file into the archive
                val data = ByteArray(BUFFER_SIZE)

                for (i in filePaths.indices) {
                    val fis = FileInputStream(filePaths[i])
                    BufferedInputStream(fis, BUFFER_SIZE).use { origin ->

                        // full path of the current file
                        val filePath = filePaths[i]

                        // keeping only the file name
                        val entryName = filePath.substring(filePath.lastIndexOf("/") + 1)

                        val entry = ZipEntry(entryName)
                        out.putNextEntry(entry)
                        // read returns -1 at the end of the stream. Each pass copies up to 2048 bytes.
                        var count = origin.read(data, 0, BUFFER_SIZE)

                        while (count != -1) {
                            out.write(data, 0, count)
                            count = origin.read(data, 0, BUFFER_SIZE)
                        }

                        origin.close()
                    }
                }

                // Closing writes the end of the archive; without it the zip cannot be read.
                out.close()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
