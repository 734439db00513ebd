package com.ixrefen.model;

import java.io.Serializable;

/**
 * A child position under an AllPosition (its positionList). No code in the sources reads its
 * members yet, so it carries none.
 */
public class AllPositionChild implements Serializable {
}
