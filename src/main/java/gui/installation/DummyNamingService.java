/*
 * Keeps an in-memory naming registry that maps each name to a list of entities, filled by
 * registerNamedEntity, setNameOfEntity and updateName and emptied by deregisterNamedEntity. Class
 * arguments and passed name collections are ignored; unique names come from one counter shared by
 * all names, which makeUniqueName increments and stripNumbersOffEndOfName can overwrite. No name
 * is reserved, and validity is checked only through NamingUtils.
 */
package gui.installation;

import com.ur.lang.MapOfIdentityLists;
import com.ur.lang.NamingUtils;
import com.ur.polyscope.viewfacade.naming.NamedEntity;
import com.ur.polyscope.viewfacade.naming.NamedEntityCollection;
import com.ur.polyscope.viewfacade.naming.NamingService;

import java.util.List;

public class DummyNamingService implements NamingService {

    /**
     * Shared suffix counter; it is not kept per name, so suffixes keep rising across unrelated
     * names.
     */
    private int counter = 0;
    private final MapOfIdentityLists<String, NamedEntity> nameToEntities = new MapOfIdentityLists();

    @Override
    public void setNameOfEntity(NamedEntity entity, String name) {
        nameToEntities.put(name, entity);
    }

    @Override
    public String toVariableName(String name) {
        // Example: " My Point " trims to "My Point" and becomes "My_Point".
        return name.trim().replace(" ", "_");
    }

    @Override
    public boolean isReservedName(String name) {
        return false;
    }

    @Override
    public boolean isNameUsed(Class<? extends NamedEntity> entityClass, String name) {
        return nameToEntities.keySet().contains(name);
    }

    private String makeUniqueName(String name) {
        // A name with no entities is returned unchanged. Otherwise, for "Point_3" the digits set
        // counter to 3, the underscore is stripped and the result is "Point_4"; for "Point" with
        // counter 0 the result is "Point_1".
        if (nameToEntities.get(name).isEmpty()) return name;

        name = stripNumbersOffEndOfName(name);
        name = stripUnderscoreOffEndOfName(name);
        return name + "_" + (++counter);
    }

    @Override
    public String makeUniqueName(Class<? extends NamedEntity> entityClass, String name) {
        return makeUniqueName(name);
    }

    /**
     * Overwrites the shared counter with the whole number at the end of the name.
     */
    private String stripNumbersOffEndOfName(String originalName) {
        String name = NamingUtils.stripNumbersOffEndOfName(originalName);
        if (name.length() < originalName.length())
            counter = Integer.parseInt(originalName.substring(name.length()));
        return name;
    }

    private String stripUnderscoreOffEndOfName(String originalName) {
        // Removes every trailing underscore, so "Point__" becomes "Point" before the single "_"
        // and suffix are added.
        while (originalName.endsWith("_"))
            originalName = originalName.substring(0, originalName.length() - 1);
        return originalName;
    }

    @Override
    public String makeUniqueName(Class<? extends NamedEntity> entityClass, String name, NamedEntityCollection currentlyUsedNames) {
        return makeUniqueName(name);
    }

    @Override
    public boolean isNameValid(Class<? extends NamedEntity> entityClass, String name) {
        return NamingUtils.isNameValid(name, 15);
    }

    @Override
    public int maxNameLength(Class<? extends NamedEntity> entityClass) {
        return 16;
    }

    @Override
    public void registerNamedEntity(NamedEntity entity) {
        nameToEntities.put(entity.getName(), entity);
    }

    @Override
    public void registerNamedEntities(NamedEntityCollection collection) {
        for (NamedEntity each : collection.getFilteredCollection()) {
            registerNamedEntity(each);
        }
    }

    @Override
    public void deregisterNamedEntity(NamedEntity entity) {
        // Removal keys on the entity's current name; an entry left under an older name is not
        // touched.
        nameToEntities.remove(entity.getName(), entity);
    }

    @Override
    public void deregisterNamedEntities(NamedEntityCollection collection) {
        for (NamedEntity each : collection.getFilteredCollection()) {
            deregisterNamedEntity(each);
        }
    }

    @Override
    public void updateName(NamedEntity entity, String oldName, String newName) {
        // Each node naming the entity registered it once: all its entries take the new name, and
        // it has at least one.
        for (NamedEntity each : nameToEntities.get(oldName)) {
            if (each == entity) {
                nameToEntities.remove(oldName, entity);
                nameToEntities.put(newName, entity);
            }
        }
        // Registers the entity under the new name even when it had no entry under the old one.
        if (!nameToEntities.contains(newName, entity)) {
            nameToEntities.put(newName, entity);
        }
    }

    @Override
    public List<NamedEntity> getEntitiesWithName(String name) {
        return nameToEntities.get(name);
    }

    @Override
    public NamedEntityCollection getAllEntities() {
        return new NamedEntityCollection(nameToEntities.allValues());
    }

}
