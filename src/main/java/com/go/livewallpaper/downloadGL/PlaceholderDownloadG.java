/*
 * Empty package-private class with no members or behaviour.
 */
package com.go.livewallpaper.downloadGL;

class PlaceholderDownloadG {
}
