package ru.galdavan.constraintexpandablelayout

/**
 * Enum class to define state of the expandable layout
 */
enum class State {
  Collapsed,
  Expanded,
  Statical,
  Collapsing,
  Expanding
}
