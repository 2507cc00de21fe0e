package tv.athena.config.manager.event

/** Posted to ask the config providers to fetch their configs again. */
class RefreshConfigEvent
