package gov.weltevel.jcf.core;

import java.io.Serializable;

/**
 * A serializable description of a program or one of its elements.
 */
public interface Layout extends Serializable {
}
