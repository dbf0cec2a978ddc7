package org.norverio.library;

/** A change prepared now and carried out later, e.g. a field assignment or a method call done by reflection. */
public interface Executor {

    /** Carries out the change. */
    void commit() throws Exception;
}
