/*
 * Lists the player UI themes; their lowercase display strings name the CSS asset and are the form
 * that fromName matches.
 */
package com.bitmovin.demo.player.u

import java.util.Locale

enum class PlayerTheme {
  Default,
  Rainbow;

  val cssUrl: String
    get() = String.format(Locale.ENGLISH, "file:///android_asset/${this}.css")

  override fun toString(): String {
    return if (this == Rainbow) {
      "rainbow-ui"
    } else {
      name.lowercase()
    }
  }

  companion object {
    fun fromName(name: String): PlayerTheme {
      // A name matches regardless of case, so "Rainbow-UI" gives Rainbow, but "rainbow" matches
      // nothing and first throws NoSuchElementException.
      return PlayerTheme.values().first { theme -> theme.toString() == name.lowercase() }
    }
  }
}
