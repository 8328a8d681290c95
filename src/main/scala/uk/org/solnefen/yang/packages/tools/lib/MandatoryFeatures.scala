/*
 * Pairs included and excluded scoped features, serialized by upickle under the keys "include" and
 * "exclude".
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default._
import upickle.implicits.key

/**
 * Either key may be absent on read; that list then defaults to empty.
 */
case class MandatoryFeatures (
  @key("include") includes: Seq[ScopedFeature] = Nil,
  @key("exclude") excludes: Seq[ScopedFeature] = Nil
) derives ReadWriter
