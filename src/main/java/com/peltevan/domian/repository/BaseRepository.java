package com.peltevan.domian.repository;

/**
 * Common parent of the repositories.
 */
public class BaseRepository {
}
