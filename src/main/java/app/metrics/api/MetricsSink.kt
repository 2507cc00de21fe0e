/*
 * Declares a public marker interface with no members.
 */
package app.metrics.api

interface MetricsSink
