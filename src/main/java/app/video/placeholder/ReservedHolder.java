package app.video.placeholder;

/**
 * 空类。
 */
public final class ReservedHolder
{
}
