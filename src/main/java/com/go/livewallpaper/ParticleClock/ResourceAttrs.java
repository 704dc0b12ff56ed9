/*
 * An empty final class with no members.
 */
package com.go.livewallpaper.ParticleClock;

public final class ResourceAttrs {
}
