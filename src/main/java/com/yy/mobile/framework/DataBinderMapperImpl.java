package com.yy.mobile.framework;

/** Binding mapper of a module with no data-binding layouts: maps as the common module's does. */
public class DataBinderMapperImpl extends app.lib.common.AppDataBinderMapper {
}
