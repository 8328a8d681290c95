/*
 * Holds a package instance data set that upickle reads and writes as JSON, using hyphenated keys
 * for two fields.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*
import upickle.implicits.key

/**
 * Every field but contentData has a default, so upickle can read JSON that lacks them, but
 * "content-data" must be present.
 */
case class PkgInstanceDataSet(
    name: String = "",
    @key("format-version") formatVersion: String = "2022-01-20",
    description: String = "",
    contact: String = "",
    organization: String = "",
    timestamp: String = "",
    @key("content-data") contentData: PackageWrapper
) derives ReadWriter
