package com.yy.bi.videoeditor.report;

public interface IVELog {
}
