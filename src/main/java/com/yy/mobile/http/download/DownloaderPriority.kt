/*
 * Source-only annotation marking Downloader's priority Int as a priority value.
 */
package com.yy.mobile.http.download

@Retention(AnnotationRetention.SOURCE)
annotation class DownloaderPriority
