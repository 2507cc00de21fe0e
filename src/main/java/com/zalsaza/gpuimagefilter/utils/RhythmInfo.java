package com.zalsaza.gpuimagefilter.utils;

public class RhythmInfo {
}
