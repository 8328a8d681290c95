package uk.org.solnefen.yang.packages.tools.lib

/**
 * Example caller: reads and validates a package definition, resolves it with its included
 * packages through the two caches, writes the expanded package and its YANG library, and parses
 * any YANG files given.
 */
object Example {

  def main(args: Array[String]): Unit = {
    if (args.length < 3) {
      System.err.println("usage: Example <package-file> <cache-dir> <out-dir> [yang-file ...]")
      sys.exit(2)
    }
    val Array(pkgFile, cacheDir, outDir) = args.take(3).map(os.Path(_, os.pwd))

    val pkg = Helper.readPkgFile(pkgFile)
    val validation = pkg.validate
    validation.warnings.foreach(w => println(s"Warning: $w"))
    validation.errors.foreach(e => println(s"Error: $e"))
    if (validation.isFailure) sys.exit(1)

    val pkgCache = YangPkgCache(cacheDir / "packages")
    val resPkgCache = ResolvedPkgCache(cacheDir / "resolved")

    // The resolved cache misses, so the caller resolves each included package first and puts it.
    def resolveWithIncludes(yp: YangPackage, locations: Seq[String]): ResolvedPackage = {
      val incResolvedPkgs = yp.includes.packages.map { ref =>
        resPkgCache.get(ref).getOrElse {
          val incPkg = pkgCache.get(ref).getOrElse {
            System.err.println(s"Cannot get package ${ref.name}@${ref.version}")
            sys.exit(1)
          }
          val resolved = resolveWithIncludes(incPkg, ref.locations)
          resPkgCache.put(resolved)
          resolved
        }
      }
      yp.resolve(pkgCache, resPkgCache, locations, incResolvedPkgs).getOrElse {
        System.err.println(s"Cannot resolve package ${yp.name}@${yp.version}")
        sys.exit(1)
      }
    }

    val resolved = resolveWithIncludes(pkg, Nil)
    os.makeDir.all(outDir)
    val expandedFile = outDir / s"${pkg.name}-resolved.json"
    resolved.toExpandedPkg.writeToFile(expandedFile)
    val libraryFile = outDir / s"${pkg.name}-library.json"
    resolved.toYangLibrary.writeToFile(libraryFile)
    println(s"Wrote $expandedFile")
    println(s"Wrote $libraryFile")

    args.drop(3).foreach { yangFile =>
      val stmt = ApproximateYangParser.parseYangFile(yangFile)
      println(s"$yangFile: ${stmt.keyword} ${stmt.argument} (${stmt.children.size} substatements)")
    }
  }

}
