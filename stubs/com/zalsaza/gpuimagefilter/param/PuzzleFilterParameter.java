// Stand-in for com.zalsaza.gpuimagefilter.param.PuzzleFilterParameter (not served): the base parameter's keys only.
package com.zalsaza.gpuimagefilter.param;

public class PuzzleFilterParameter extends BaseFilterParameter {
}
