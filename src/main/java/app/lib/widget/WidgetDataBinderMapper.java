package app.lib.widget;

/** Binding mapper of a module with no data-binding layouts: maps as the common module's does. */
public class WidgetDataBinderMapper extends app.lib.common.AppDataBinderMapper {
}
