package app.sdk.framework;

/** Binding mapper of a module with no data-binding layouts: maps as the common module's does. */
public class FrameworkDataBinderMapper extends app.lib.common.AppDataBinderMapper {
}
