/*
 * Priority levels for Downloader; a higher value compares greater in Downloader.compareTo.
 */
@file:JvmName("DownloaderPriorityKt")

package com.yy.mobile.http.download

const val PRIORITY_HIGH = 9
 const val PRIORITY_NORMAL = 5
 const val PRIORITY_LOW = 3
