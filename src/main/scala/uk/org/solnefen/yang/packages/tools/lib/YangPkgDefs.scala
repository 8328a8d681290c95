package uk.org.solnefen.yang.packages.tools.lib

import scala.annotation.targetName
import scala.util.Try
import scala.util.matching.Regex
import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Domain type aliases
type ModuleName = String
type SubModuleName = String
type ScopedFeature = String

/** Opaque type for package names with restricted value space */
opaque type PkgName = String

/** Companion object for PkgName providing validation and construction methods */
object PkgName:
  /** Valid package name pattern: letter or underscore start, then alphanumeric/underscore/hyphen/period */
  def isValid(identifier: String): Boolean = identifier.matches("[a-zA-Z_][a-zA-Z0-9._-]*")
  
  /** Create PkgName with validation - throws IllegalArgumentException if invalid */
  def apply(name: String): PkgName = 
    // The valid string is returned unchanged. Outside this file a PkgName can only be built
    // through this check.
    if (isValid(name)) name 
    else throw new IllegalArgumentException(s"Invalid package name: $name")

/** Opaque type for module versions - can be revision date or semver */
opaque type ModuleVersion = String

/** Companion object for ModuleVersion providing validation and construction methods */
object ModuleVersion:
  private val revisionDateRegex: Regex = """^\d{4}-\d{2}-\d{2}$""".r
  
  /** Validate YANG revision date format (YYYY-MM-DD) */
  def isValidRevisionDate(version: String): Boolean = {
    // The four-digit regex keeps out the signed, longer years that ISO_LOCAL_DATE accepts. The
    // strict parse then rejects dates that cannot exist, such as 2023-02-30.
    revisionDateRegex.matches(version) && 
      Try(LocalDate.parse(version, DateTimeFormatter.ISO_LOCAL_DATE)).isSuccess
  }
  
  /** Validate YANG semver format */
  def isValidSemver(version: String): Boolean = YangSemver.isValidSemver(version)
  
  /** Validate either revision date or semver format */
  def isValid(version: String): Boolean = isValidRevisionDate(version) || isValidSemver(version)
  
  /** Create ModuleVersion with validation - accepts revision date or semver */
  def apply(version: String): ModuleVersion = 
    if (isValid(version)) version 
    else throw new IllegalArgumentException(s"Invalid module version: $version. Must be either YANG revision date (YYYY-MM-DD) or YANG semver format.")
  
  // Type class instance for sorting - semver versions first, then revision dates, each in descending order
  given Ordering[ModuleVersion] = new Ordering[ModuleVersion] {
    override def compare(x: ModuleVersion, y: ModuleVersion): Int =
      val xIsSemver = ModuleVersion.isValidSemver(x)
      val yIsSemver = ModuleVersion.isValidSemver(y)
      (xIsSemver, yIsSemver) match
        case (true, true) => YangSemver.compareSemver(y, x)  // Both semver: y,x for descending
        // Any semver sorts ahead of any revision date, whatever the values. Sorting gives [2.0.0,
        // 1.0.0, 2024-01-01, 2023-01-01].
        case (true, false) => -1                             // semver before revision date
        case (false, true) => 1                              // revision date after semver
        // A plain string comparison is enough because dates are fixed-width and zero-padded, so
        // text order matches date order. Here "2024-01-05" sorts before "2023-12-31".
        case (false, false) => y.compareTo(x)                // Both revision dates: newer date first (y,x for descending)
  }

/** Opaque type for package versions - must be semver for packages (unlike modules which can use revision dates) */
opaque type PkgVersion = String

/** Companion object for PkgVersion providing validation and construction methods */
object PkgVersion:
  /** Validate YANG semver format */
  def isValidSemver(version: String): Boolean = YangSemver.isValidSemver(version)
  
  /** Validate semver format (packages must use semver, not revision dates) */
  def isValid(version: String): Boolean = isValidSemver(version)
  
  /** Create PkgVersion with validation - only accepts semver */
  def apply(version: String): PkgVersion = 
    if (isValid(version)) version 
    else throw new IllegalArgumentException(s"Invalid package version: $version. Must be YANG semver format.")
  
  // Type class instance for sorting - semver only, descending order
  given Ordering[PkgVersion] = new Ordering[PkgVersion] {
    override def compare(x: PkgVersion, y: PkgVersion): Int =
      // Swapping the arguments reverses whatever order compareSemver defines, so the highest
      // version comes first.
      YangSemver.compareSemver(y, x) // y,x for descending order
  }

// Type-Specific Extension Methods
/** Extension methods for ModuleVersion type */
extension (moduleVersion: ModuleVersion)
  def isRevisionDate: Boolean = ModuleVersion.isValidRevisionDate(moduleVersion)
  /**
   * Both isSemver extensions take a type that erases to String. Without distinct target names they
   * would clash as JVM methods.
   */
  @targetName("moduleVersionIsSemver")
  def isSemver: Boolean = ModuleVersion.isValidSemver(moduleVersion)

/** Extension methods for PkgVersion type */
extension (pkgVersion: PkgVersion)
  @targetName("pkgVersionIsSemver")
  def isSemver: Boolean = PkgVersion.isValidSemver(pkgVersion)

/** Extension methods for PkgName type */
extension (pkgName: PkgName)
  /** Convert logical package name to resolved package name with -resolved suffix */
  def resolvedName: PkgName = PkgName(s"$pkgName-resolved")
