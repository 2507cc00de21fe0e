/*
 * Describes one file part of a multipart body by name, file and MIME type.
 */
package tv.athena.http.api

import java.io.File

interface IMultipartBody {
    companion object {

    }

    public val name: String

    public val fileName: String?

    public val file: File

    public val mimeType: String

}
