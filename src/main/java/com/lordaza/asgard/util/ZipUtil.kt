/*
 * Unpacks a zip archive into a directory, creating folders as its entries need them.
 */
package com.lordaza.asgard.util

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

object ZipUtil {
    /** Extracts every entry of [zipFile] under [destDirectory]; false on an I/O error. */
    fun unzipToFolder(zipFile: File, destDirectory: String): Boolean = try {
        // Entries are read one at a time until nextEntry returns null. Only IOException is caught,
        // so files already written stay in place when the result is false.
        ZipInputStream(zipFile.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = File(destDirectory, entry.name)
                if (entry.isDirectory) file.mkdirs()
                else {
                    // The parent folder is created even when the archive lists no directory entry
                    // for it, or lists it after the file.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        true
    } catch (e: IOException) {
        Log.e("ZipUtil", e.toString())
        false
    }
}
