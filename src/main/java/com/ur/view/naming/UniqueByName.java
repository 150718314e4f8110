/*
 * Stateful predicate that passes the first entity seen with each name and rejects later entities
 * with the same name.
 */
package com.ur.view.naming;

import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.util.Predicate;

import java.util.HashSet;

public class UniqueByName<T extends NamedEntity> implements Predicate<T> {

    private HashSet<String> names = new HashSet<>();

    @Override
    public boolean test(final T t) {
        return names.add(t.getName());
    }
}
