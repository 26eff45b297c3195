package Lists;

import LordeRo.Component;

// node of a singly linked list of components
class ComponentListItem {
    public Component entry;
    public ComponentListItem nxt;
}
