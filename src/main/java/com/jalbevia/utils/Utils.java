package com.jalbevia.utils;

/**
 * Helper that ZoomLayout keeps a field of; nothing is called on it yet.
 */
public class Utils {
}
