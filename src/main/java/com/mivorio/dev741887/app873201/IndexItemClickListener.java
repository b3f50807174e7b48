/*
 * Callback that an index screen's entries call with the tapped position.
 */
package com.mivorio.dev741887.app873201;

/**
 * Receives a tap on an entry of an index screen.
 */
public interface IndexItemClickListener {
    void openContent(int index);
}
