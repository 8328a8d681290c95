package uk.org.solnefen.yang.packages.tools.lib

object YangSemver:

  /** Regex pattern for semver 2.0.0 with compatibility suffix support */
  private val semverRegex = """^(\d+)\.(\d+)\.(\d+)(_(?:non_)?compatible)?(-[A-Za-z0-9.-]+[.-]\d+)?(\+[A-Za-z0-9.-]+)?$""".r

  /** Validate that a version string follows semver 2.0.0 syntax with compatibility suffix support */
  def isValidSemver(version: String): Boolean =
    // Accepts "1.2.3_non_compatible-beta.1+b7" but rejects "1.0.0-beta": a prerelease must end in
    // a dot or hyphen plus digits, and the compatibility suffix must come first.
    semverRegex.matches(version)

  /** Parsed semver components */
  case class ParsedSemver(
    major: Int,
    minor: Int,
    patch: Int,
    compatibility: Option[String],
    prerelease: Option[String],
    build: Option[String]
  )

  /** Parse a semver string into its components
    *
    * @param version the version string to parse
    * @return parsed semver components
    * @throws IllegalArgumentException if the version is not valid semver
    */
  def parseSemver(version: String): ParsedSemver =
    version match
      // Groups that did not match bind as null, which Option turns into None.
      case semverRegex(major, minor, patch, compatibility, prerelease, build) =>
        // Numbers past Int range still match the regex, so toInt throws NumberFormatException
        // here.
        ParsedSemver(
          major.toInt,
          minor.toInt,
          patch.toInt,
          Option(compatibility),
          Option(prerelease),
          Option(build)
        )
      case _ => throw new IllegalArgumentException(s"Invalid semver format: $version")

  /** Compare two semver versions according to semver 2.0.0 precedence rules
    *
    * Comparison is done by major, minor, patch numbers first.
    * If those are equal, prerelease versions have lower precedence than normal versions.
    *
    * @param v1 first version string
    * @param v2 second version string
    * @return negative if v1 < v2, zero if v1 == v2, positive if v1 > v2
    */
  def compareSemver(v1: String, v2: String): Int =
    val semver1 = parseSemver(v1)
    val semver2 = parseSemver(v2)

    // Compare major.minor.patch
    val majorCompare = semver1.major.compareTo(semver2.major)
    if majorCompare != 0 then return majorCompare

    val minorCompare = semver1.minor.compareTo(semver2.minor)
    if minorCompare != 0 then return minorCompare

    val patchCompare = semver1.patch.compareTo(semver2.patch)
    if patchCompare != 0 then return patchCompare

    // If versions differ only in prerelease, compare prereleases
    (semver1.prerelease, semver2.prerelease) match
      case (None, Some(_)) => 1  // Normal version > prerelease version
      case (Some(_), None) => -1 // Prerelease < normal
      // Identifiers are compared in turn: numeric ones as numbers and below alphanumeric ones,
      // which compare as text; a shorter list of equal identifiers comes first.
      case (Some(p1), Some(p2)) =>
        val (ids1, ids2) = (p1.drop(1).split('.'), p2.drop(1).split('.'))
        ids1.zip(ids2).map { (a, b) =>
          (a.forall(_.isDigit), b.forall(_.isDigit)) match
            case (true, true) => BigInt(a).compare(BigInt(b))
            case (x, y) => if x == y then a.compareTo(b) else if x then -1 else 1
        }.find(_ != 0).getOrElse(ids1.length.compare(ids2.length))
      // Compatibility and build are never compared.
      case _ => 0                // Neither has a prerelease
