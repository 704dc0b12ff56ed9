/*
 * A final class holding one public constant array of three int ids and nothing else.
 */
package com.go.livewallpaper.ParticleClock;

public final class ResourceIds {
    public static final int attrIds[] = {
        	2130771968, 2130771969, 2130771970
    };
}
