/*
 * Marks a request as an upload without adding members beyond IRequest.
 */
package tv.athena.http.api

interface IUpLoadRequest<T> : IRequest<T>
