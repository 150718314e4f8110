package com.ur.polyscope.platform.api;

/**
 * The robot generations the program serves; screens differ between them.
 */
public interface GenerationService {

  enum Generation { G3, G5 }
}
