// Stand-in for MMKV (com.tencent:mmkv), whose AAR holds only native code that a host JVM can't load.
// Each store is a java.util.Properties file named after its id under filesDir/mmkv, written on every change.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val id: String) {
    private val file get() = File(root, id)
    private val props = Properties()

    init {
        load()
    }

    private fun load() {
        props.clear()
        if (file.isFile) file.inputStream().use { props.load(it) }
    }

    @Synchronized
    private fun save(): Boolean {
        file.outputStream().use { props.store(it, null) }
        return true
    }

    fun decodeString(key: String): String? = props.getProperty(key)

    /** A null value removes the key. */
    fun encode(key: String, value: String?): Boolean {
        if (value == null) props.remove(key) else props.setProperty(key, value)
        return save()
    }

    fun removeValueForKey(key: String) {
        encode(key, null)
    }

    fun clearAll() {
        props.clear()
        save()
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2
        private var root = File("mmkv")
        private val stores = HashMap<String, MMKV>()

        /** Sets the store folder, filesDir/mmkv; a new folder (a new app, as in tests) reloads every store from it. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            if (dir != root) {
                root = dir
                stores.values.forEach { it.load() }
            }
            return dir.path
        }

        /** The same instance for the same id. */
        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = stores.getOrPut(mmapID) { MMKV(mmapID) }

        /** Makes each regular file in [srcDir] the store of its name and returns how many it restored. */
        @JvmStatic
        @Synchronized
        fun restoreAllFromDirectory(srcDir: String): Int {
            val files = File(srcDir).listFiles()?.filter { it.isFile } ?: return 0
            files.forEach {
                it.copyTo(File(root, it.name), true)
                mmkvWithID(it.name, MULTI_PROCESS_MODE).load()
            }
            return files.size
        }
    }
}
