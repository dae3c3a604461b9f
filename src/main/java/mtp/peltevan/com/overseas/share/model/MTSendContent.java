/*
 * Marker type with no methods, tagging content that can be sent.
 */
package mtp.peltevan.com.overseas.share.model;

public interface MTSendContent {
}
