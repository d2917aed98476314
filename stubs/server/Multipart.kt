// Part of the API server stand-in (see ApiServer.kt): reads the multipart bodies that image uploads come in.
package stubserver

/** The parts of a multipart/form-data body: its text fields, and its files' bytes by part name. */
class Multipart(val fields: Map<String, String>, val files: Map<String, ByteArray>) {

    companion object {
        /** Null when [contentType] is not multipart/form-data. Bytes are read as ISO-8859-1, one char a byte. */
        fun parse(contentType: String?, body: ByteArray): Multipart? {
            if (contentType == null || !contentType.startsWith("multipart/form-data")) return null
            val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
            val fields = HashMap<String, String>()
            val files = HashMap<String, ByteArray>()
            for (part in String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1)) {
                val headers = part.substringBefore("\r\n\r\n")
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
                if (headers.contains("filename=")) files[name] = content else fields[name] = content.toString(Charsets.UTF_8)
            }
            return Multipart(fields, files)
        }
    }
}
