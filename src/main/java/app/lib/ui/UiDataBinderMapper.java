package app.lib.ui;

/** Binding mapper of a module with no data-binding layouts: maps as the common module's does. */
public class UiDataBinderMapper extends app.lib.common.AppDataBinderMapper {
}
